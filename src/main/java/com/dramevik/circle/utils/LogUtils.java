package com.dramevik.circle.utils; public class LogUtils { /*SKELETON*/  }
