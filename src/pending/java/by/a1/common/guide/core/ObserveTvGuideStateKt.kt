package by.a1.common.guide.core
