package com.dramevik.circle.utils; public class EmojiUtils { /*SKELETON*/  }
