package by.a1.common.cleanarchitecture.mapper

interface MapperWithNull<in E, out D>
