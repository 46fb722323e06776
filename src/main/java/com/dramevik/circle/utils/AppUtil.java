package com.dramevik.circle.utils; public class AppUtil { /*SKELETON*/  }
