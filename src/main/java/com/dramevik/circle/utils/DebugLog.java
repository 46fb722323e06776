package com.dramevik.circle.utils; public class DebugLog { /*SKELETON*/  }
