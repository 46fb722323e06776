package com.dramevik.circle.utils; public class CacheHelper { /*SKELETON*/  }
