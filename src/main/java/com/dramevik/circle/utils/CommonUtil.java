package com.dramevik.circle.utils; public class CommonUtil { /*SKELETON*/  }
