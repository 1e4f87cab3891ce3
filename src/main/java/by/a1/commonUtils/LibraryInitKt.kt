package by.a1.commonUtils
