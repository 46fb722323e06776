package com.dramevik.circle.utils; public class AnalyticsUtil { /*SKELETON*/  }
