package com.dramevik.circle.utils; public class StringUtil { /*SKELETON*/  }
