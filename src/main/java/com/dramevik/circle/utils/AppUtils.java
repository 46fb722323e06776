package com.dramevik.circle.utils; public class AppUtils { /*SKELETON*/  }
