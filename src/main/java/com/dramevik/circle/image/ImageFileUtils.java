package com.dramevik.circle.image; public class ImageFileUtils { /*SKELETON*/  }
