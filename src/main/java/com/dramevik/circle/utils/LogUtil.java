package com.dramevik.circle.utils; public class LogUtil { /*SKELETON*/  }
