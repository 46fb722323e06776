package com.dramevik.circle.config2; public class EmojiData { /*SKELETON*/  }
