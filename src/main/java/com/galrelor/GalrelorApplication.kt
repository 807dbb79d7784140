/*
 * Starts the Spring Boot application, scanning components and configuration-properties classes
 * under this package and passing command-line arguments through.
 */
package com.galrelor

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.context.properties.ConfigurationPropertiesScan
import org.springframework.boot.runApplication

@SpringBootApplication
@ConfigurationPropertiesScan
class GalrelorApplication

fun main(args: Array<String>) {
    runApplication<GalrelorApplication>(*args)
}
