package ee.alnera.composeai.data.theme

import kotlinx.serialization.Serializable

/** The MaterialTheme a preview rendered under: colours by role, text sizes in sp, shapes as text. */
@Serializable
data class ThemePayload(
  val colorScheme: Map<String, String>,
  val typography: Map<String, Float>,
  val shapes: Map<String, String>,
)
