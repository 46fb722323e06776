package com.dramevik.circle.utils; public class NetworkUtil { /*SKELETON*/  }
