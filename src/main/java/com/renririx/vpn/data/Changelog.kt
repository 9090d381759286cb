package com.renririx.vpn.data

/** Release history, per version. */
object Changelog {

    /** One version and its list of [features]. */
    data class Entry(val version: String, val features: List<String>)

    // Oldest first.
    val entries: List<Entry> = listOf(
        Entry(
            "1.10 y anteriores",
            listOf(
                "Conexión VPN WireGuard con túnel completo y DNS seguro.",
                "Importar tu configuración por archivo .conf o código QR.",
                "Cortafuegos por aplicación y bloqueo de anuncios (Avanzado).",
                "Plan automático por nombre y avisos de vencimiento.",
                "Velocidad y consumo de datos en la pantalla principal.",
                "Reconexión automática, notificación fija y atajo en ajustes rápidos.",
                "Escaneo de QR con la cámara.",
                "Varios perfiles, auto-inicio y optimización de batería.",
                "Diagnóstico de conexión y asistente de primera vez.",
                "Navegador interno y verificador ¿Cuál es mi IP?.",
            ),
        ),
        Entry(
            "1.11",
            listOf(
                "Pantalla de carga (splash) con la marca.",
                "Usuarios de desarrollo (plan D, gratuito).",
            ),
        ),
        Entry(
            "1.12",
            listOf(
                "Anti-bloqueo y plan visibles, logo flotante y navegador más limpio.",
                "Arreglo del perfil fantasma al borrar o añadir perfiles.",
            ),
        ),
        Entry("1.13", listOf("Prueba gratuita automática de 24 h, activada al instante.")),
        Entry(
            "1.14",
            listOf(
                "Asistente de registro con planes: 1 mes, 6 meses y 1 año.",
                "Precios y configuración remota; grupo de usuarios Automáticos.",
            ),
        ),
        Entry("1.15", listOf("Renovar o cambiar de plan desde la propia app.")),
        Entry(
            "1.16",
            listOf(
                "Estado de pago en el perfil: Pendiente, Confirmado o Gratis.",
                "Bloqueo de la renovación hasta confirmar el pago.",
            ),
        ),
        Entry(
            "1.17",
            listOf(
                "Nueva imagen: iconos estilo P111 y nombre VPN111.",
                "Navegador con pantalla de inicio, accesos rápidos, menú centrado y hasta 8 pestañas.",
                "Abrir enlaces en ventanas nuevas, adjuntar archivos y reintento si falla la carga.",
                "¿Cuál es mi IP? ahora muestra la ubicación.",
                "Mejoras al crear perfil, bienvenida e información de la app.",
                "Correcciones de estabilidad: conexión, DNS del bloqueo de anuncios y notificaciones.",
            ),
        ),
        Entry("1.18", listOf("Una sola prueba de 24 h por dispositivo.")),
        Entry(
            "1.19",
            listOf(
                "Nueva pantalla de pago con Transfermóvil: QR de transferencia, monto para copiar, abrir Transfermóvil y comprobante por WhatsApp.",
                "Al borrar un perfil ya no desaparecen los demás.",
                "Alarma de pago pendiente en Perfil para volver a pagar, y aviso de soporte por WhatsApp si ya pagaste.",
            ),
        ),
        Entry(
            "1.19.8",
            listOf(
                "Pago con Enzona además de Transfermóvil.",
                "Nueva pestaña Noticias con avisos y promociones; se actualiza al abrir la app, al tocarla, al activar el VPN o con el botón.",
            ),
        ),
        Entry(
            "1.19.9",
            listOf(
                "Registro con tu propia contraseña para poder entrar desde otro teléfono.",
                "Ahora puedes eliminar tu cuenta desde Perfil. Si lo haces dentro de las primeras 2 semanas desde la activación, se devuelve el 90% del pago.",
            ),
        ),
        Entry(
            "1.20.0",
            listOf(
                "Contraseña mínima de 6 caracteres con medidor de fuerza en el registro.",
                "Bloqueo temporal automático tras varios intentos fallidos de acceso o borrado.",
                "Nueva pantalla Acerca de con Política de Privacidad y Términos de Servicio.",
                "Mayor seguridad en cuentas: la llave privada ya no queda guardada en el backend; se regenera al entrar.",
            ),
        ),
        Entry(
            "1.21.0",
            listOf("Tu estado de cuenta (plan, vencimiento y pagos) ahora está protegido con tu contraseña: nadie puede verlo solo con conocer tu número."),
        ),
    )
}
