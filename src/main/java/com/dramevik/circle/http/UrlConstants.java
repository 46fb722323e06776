package com.dramevik.circle.http; public class UrlConstants { /*SKELETON*/  }
