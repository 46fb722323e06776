package com.dramevik.circle.utils; public class DateUtil { /*SKELETON*/  }
