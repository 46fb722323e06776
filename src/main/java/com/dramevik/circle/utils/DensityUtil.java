package com.dramevik.circle.utils; public class DensityUtil { /*SKELETON*/  }
