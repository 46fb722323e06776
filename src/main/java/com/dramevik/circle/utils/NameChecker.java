package com.dramevik.circle.utils; public class NameChecker { /*SKELETON*/  }
