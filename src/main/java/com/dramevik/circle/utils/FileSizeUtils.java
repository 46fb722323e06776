package com.dramevik.circle.utils; public class FileSizeUtils { /*SKELETON*/  }
