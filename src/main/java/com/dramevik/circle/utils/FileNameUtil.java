package com.dramevik.circle.utils; public class FileNameUtil { /*SKELETON*/  }
