package com.dramevik.circle.utils; public class DataCacheManager { /*SKELETON*/  }
