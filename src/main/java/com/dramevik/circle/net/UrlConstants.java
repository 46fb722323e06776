package com.dramevik.circle.net; public class UrlConstants { /*SKELETON*/  }
