package com.dramevik.circle.utils; public class FilePathUtil { /*SKELETON*/  }
