package com.dramevik.circle.net; public class AdRequestHelper { /*SKELETON*/  }
