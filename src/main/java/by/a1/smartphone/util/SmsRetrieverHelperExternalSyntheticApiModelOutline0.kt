package by.a1.smartphone.util
