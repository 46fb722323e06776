package com.dramevik.circle.http; public class AdRequest { /*SKELETON*/  }
