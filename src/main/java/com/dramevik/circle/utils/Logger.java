package com.dramevik.circle.utils; public class Logger { /*SKELETON*/  }
