package com.dramevik.circle.utils; public class NetworkUtils2 { /*SKELETON*/  }
