package com.dramevik.circle.utils; public class InterestLabelSync { /*SKELETON*/  }
