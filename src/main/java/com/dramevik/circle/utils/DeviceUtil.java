package com.dramevik.circle.utils; public class DeviceUtil { /*SKELETON*/  }
