package com.dramevik.circle.utils; public class StatisticsUtils { /*SKELETON*/  }
