package com.dramevik.circle.utils; public class NetToolsUtil { /*SKELETON*/  }
