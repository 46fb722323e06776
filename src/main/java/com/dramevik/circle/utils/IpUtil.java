package com.dramevik.circle.utils; public class IpUtil { /*SKELETON*/  }
