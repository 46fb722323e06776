package com.dramevik.circle.utils; public class UserUtils { /*SKELETON*/  }
