package com.dramevik.circle.utils; public class EventTracker { /*SKELETON*/  }
