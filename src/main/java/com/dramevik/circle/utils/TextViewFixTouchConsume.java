package com.dramevik.circle.utils; public class TextViewFixTouchConsume { /*SKELETON*/ public static class ConsumeLinkMovementMethod {} public static class LocalLinkMovementMethod {} }
