package com.dramevik.circle.utils; public class JsonHelper { /*SKELETON*/  }
