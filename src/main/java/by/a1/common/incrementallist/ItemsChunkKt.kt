package by.a1.common.incrementallist
