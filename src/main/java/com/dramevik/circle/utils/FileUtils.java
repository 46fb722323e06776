package com.dramevik.circle.utils; public class FileUtils { /*SKELETON*/  }
