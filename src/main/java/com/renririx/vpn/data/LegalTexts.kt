/*
 * Supplies the title and body of the two legal texts shown in the app, chosen by a string key. An
 * unknown key gets a generic title and an empty body. All the text is Spanish and is fixed in this
 * file.
 */
package com.renririx.vpn.data

object LegalTexts {
    /**
     * These two keys are the only values that title and body both recognise. Callers should pass
     * these constants, so that a title never appears without its matching body.
     */
    const val PRIVACY = "privacy"
    const val TERMS = "terms"

    /**
     * Any other key, including an empty one, gets the generic "legal information" title rather
     * than an error.
     */
    fun title(key: String): String = when (key) {
        PRIVACY -> "Política de Privacidad"
        TERMS -> "Términos de Servicio"
        else -> "Información legal"
    }

    /**
     * Each body is a raw triple-quoted string, and trim() removes the blank lines around the
     * literal. The line breaks inside it are kept, so the text needs a view that shows newlines as
     * written. An unknown key returns "", which a caller can test with isEmpty before showing
     * anything.
     */
    fun body(key: String): String = when (key) {
        // The text is laid out as sections separated by blank lines: a heading line ending in a
        // colon, then items starting with "- ". Contact details and retention rules are literals
        // in this string, so any change to them means editing the text here by hand.
        PRIVACY -> """
VPN111 protege tu conexión, no vende tus datos.

Responsable del servicio: CUBA111, operado por Juan Pérez con apoyo de Nova Sistemas.
Soporte: WhatsApp +53 55550100.

Datos que necesitamos para darte el servicio:
- Nombre o apodo y número de teléfono cubano de 8 dígitos para crear tu usuario, contactarte y gestionar planes o reembolsos.
- Identificador del dispositivo para controlar la prueba gratuita de 24 h y proteger tu cuenta.
- Plan, fechas de activación, vencimiento, pago confirmado y comprobantes de transacción cuando los envías.
- Configuración WireGuard del cliente: la llave pública y datos del peer se guardan en el servidor VPN para que puedas conectar. En el backend de cuentas evitamos conservar la llave privada en texto plano; la app la guarda solo en tu teléfono para que tu perfil funcione.
- Datos técnicos mínimos para evitar abuso, como límite por IP o intentos fallidos de acceso.

Datos que NO pedimos:
- No exigimos correo, dirección, carné de identidad ni datos bancarios.
- No rastreamos tu navegación, ni vendemos tu IP, historial o contenido.
- No guardamos contraseñas en texto plano: usamos PBKDF2 con salt.

Uso de datos:
- Prestar el servicio, confirmar pagos, enviar avisos de vencimiento, responder soporte y aplicar reembolsos.
- Cumplir obligaciones legales o defender derechos del servicio ante abuso.

Conservación:
- Cuentas activas y registros de pago mientras exista relación de servicio.
- Cuentas eliminadas y reembolsos se conservan de forma mínima para auditoría y prevención de fraude.

Seguridad:
- Comunicación HTTPS con el backend.
- Contraseña con PBKDF2 y bloqueo temporal tras intentos fallidos.
- Recomendamos no compartir tu contraseña ni tu perfil WireGuard.

Borrado:
- Puedes eliminar tu cuenta desde Perfil → Eliminar mi cuenta. Se corta el servicio y se borra tu configuración de la cuenta. Los reembolsos registrados quedan como prueba contable.

Cambios:
- Esta política puede actualizarse para reflejar mejoras del servicio. La versión publicada en la app será siempre la vigente para nuevos registros y renovaciones.
""".trim()

        // Prices, the 24 h trial and the refund rule (a share of the payment within a fixed number
        // of weeks) are written out as plain text and are not computed anywhere in this file. The
        // trial length also appears in the privacy text, so the two must be edited together to
        // stay consistent.
        TERMS -> """
Condiciones del servicio VPN111.

Al crear tu usuario aceptas estos términos.

Quién puede usar el servicio:
- Mayores de edad o usuarios con autorización legal válida para contratar servicios digitales.
- Un usuario por cuenta. La prueba gratuita de 24 h es una sola por persona y dispositivo.

Activación:
- La prueba y los planes de pago se activan al confirmar el registro.
- En planes de pago, tu cuenta queda temporalmente activa; el pago debe confirmarse mediante Transfermóvil, Enzona o soporte.

Precios y pagos:
- Mes: 650 CUP.
- 6 meses: 3000 CUP.
- 1 año: 5000 CUP.
- Los precios pueden cambiar en actualizaciones o promociones.

Reembolso:
- Si eliminas tu cuenta desde la app dentro de las primeras 2 semanas desde la activación del plan, tienes derecho a un reembolso del 90 % del pago registrado.
- Fuera de las 2 semanas, o sin pago confirmado, no hay reembolso automático.
- El reembolso se gestiona manualmente y se devuelve por el mismo medio de pago.

Renovaciones:
- Puedes renovar o cambiar de plan desde la app.
- Los días del nuevo plan se suman al vencimiento vigente cuando la operación es válida.

Uso permitido:
- Navegación privada, acceso a servicios, trabajo, estudio y actividades legales.
- No uses VPN111 para fraude, lavado, pornografía ilegal, ataques informáticos, evasión de restricciones legales, suplantación, spam, minado intensivo que degrade el servicio ni actividades que afecten a otros clientes.

Servicio:
- El servicio puede fallar por redes, mantenimiento, bloqueos, límites de capacidad o problemas del proveedor.
- Nos comprometemos a avisar interrupciones relevantes cuando sea posible y a mejorar el servicio.

Suspensión:
- Podemos suspender una cuenta si hay fraude, impago, abuso reiterado o riesgo para la seguridad del servicio.
- En caso de suspensión por incumplimiento no se garantiza reembolso.

Cuenta y seguridad:
- Tú eres responsable de conservar tu contraseña.
- Si olvidas tu contraseña, soporte puede restablecerla tras verificar el número.
- Puedes eliminar tu cuenta desde Perfil.

Contacto:
- WhatsApp: +53 55550100.
- Teléfono: +53 55550100.
""".trim()

        else -> ""
    }
}
