package com.dramevik.circle.utils; public class CacheUtils { /*SKELETON*/  }
