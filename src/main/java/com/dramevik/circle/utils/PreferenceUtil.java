package com.dramevik.circle.utils; public class PreferenceUtil { /*SKELETON*/  }
