package com.dramevik.circle.utils; public class EventStat { /*SKELETON*/  }
