package com.dramevik.circle.utils; public class ImageEncodeUtil { /*SKELETON*/  }
