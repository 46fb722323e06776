package com.dramevik.circle.utils; public class EventLogger { /*SKELETON*/  }
