package com.dramevik.circle.utils; public class CharacterParser { /*SKELETON*/  }
