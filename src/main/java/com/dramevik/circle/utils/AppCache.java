package com.dramevik.circle.utils; public class AppCache { /*SKELETON*/  }
