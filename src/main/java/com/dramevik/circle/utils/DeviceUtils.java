package com.dramevik.circle.utils; public class DeviceUtils { /*SKELETON*/  }
