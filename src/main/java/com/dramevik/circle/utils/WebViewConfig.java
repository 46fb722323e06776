package com.dramevik.circle.utils; public class WebViewConfig { /*SKELETON*/  }
