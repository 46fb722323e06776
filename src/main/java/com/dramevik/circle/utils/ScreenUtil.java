package com.dramevik.circle.utils; public class ScreenUtil { /*SKELETON*/  }
