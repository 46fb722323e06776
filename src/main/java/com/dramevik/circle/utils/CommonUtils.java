package com.dramevik.circle.utils; public class CommonUtils { /*SKELETON*/  }
