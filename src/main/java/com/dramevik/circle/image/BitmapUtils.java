package com.dramevik.circle.image; public class BitmapUtils { /*SKELETON*/  }
