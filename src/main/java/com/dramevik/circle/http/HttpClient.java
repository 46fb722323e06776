package com.dramevik.circle.http; public class HttpClient { /*SKELETON*/  }
